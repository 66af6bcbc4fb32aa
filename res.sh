#!/bin/bash
# Unzips each AAR's classes into target/classes and runs aapt over the app's and the AARs' resources.
set -e
cd "$(dirname "$0")"
out=target; mkdir -p $out/classes $out/generated-sources/r $out/generated-test-resources/com/android/tools
res_dirs=(-S src/main/res); packages=()
for a in $out/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out/classes -x 'META-INF/*'; done
  # The support library is here for its classes only (ARouter calls them); androidx repeats its resources.
  [ -d "$d/res" ] && [[ $(basename "$d") != com.android.support.* ]] && res_dirs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && packages+=("$p")
done
# the app's own module packages get an R with the same ids
packages+=(cn.nordalix.building cn.nordalix.polling cn.nordalix.photo cn.nordalix.publicui cn.nordalix.house cn.nordalix.keyprocedure cn.nordalix.document cn.nordalix.widget cn.nordalix.login com.teldaro)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_dirs[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r ${extra:+--extra-packages $extra} -F $out/resources.ap_
cat > $out/generated-test-resources/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_merged_assets=$PWD/src/main/assets
P
mkdir -p $out/test-classes
for a in $out/test-aars/*.aar; do
  [ -f "$out/aars/$(basename "$a")" ] && continue
  d=$(mktemp -d); unzip -qo "$a" classes.jar -d "$d" && unzip -qo "$d/classes.jar" -d $out/test-classes -x 'META-INF/*'; rm -rf "$d"
done
