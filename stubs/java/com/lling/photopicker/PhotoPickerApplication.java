// Stand-in for the photo picker library's Application base class (com.lling.photopicker); the app's Application
// extends it and needs nothing more from it.
package com.lling.photopicker;

import android.app.Application;

public class PhotoPickerApplication extends Application {
}
