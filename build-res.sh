#!/usr/bin/env bash
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes $T/test-classes
args=(); pk=()
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename "$a" .aar); [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$a")"); }
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "$OLDPWD/$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pk[*]}")
# placeholder art and the font copy are made here, so no binary file is tracked
python3 placeholders.py src/main/placeholders.txt $T/res-gen
mkdir -p $T/assets/fonts && cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf $T/assets/fonts/fzltqianhei.ttf
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $T/res-gen "${args[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  ${extra:+--extra-packages com.solralix.seoul:$extra}
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.solralix.movie\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
