// Stand-in for Google Analytics (play-services-analytics): the hit builders the app fills for Tracker.send; the
// values go nowhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder<T extends HitBuilder<T>> {

        @SuppressWarnings("unchecked")
        public T setCategory(String category) {
            return (T) this;
        }

        /**
         * Empty map, since setters store nothing; the library's build() returns the fields that
         * were set.
         */
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {

        public TimingBuilder setVariable(String variable) {
            return this;
        }

        public TimingBuilder setValue(long value) {
            return this;
        }
    }
}
