#!/usr/bin/env bash
# Resource step of the Maven build: unpacks the Android libraries (aar) that Maven resolved into
# target/aar-files, puts their classes beside the app's, runs Debian's aapt over the app's and the
# libraries' res folders to make every R class and the resource package, and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "aapt and android-framework-res are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=() pkgs=(app.res nans.app nans.linear nans.geometry)
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    # the app's classes sit beside the libraries' on every classpath; the test-only monitor stays apart
    if [ "$name" != monitor ] && [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$T/classes" >/dev/null 2>&1; fi
    touch "$dir/.unpacked"
  fi
  [ "$name" = monitor ] && continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
asset_args=(); [ -d src/main/assets ] && asset_args=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${asset_args[@]}" --extra-packages "$extra" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=nan.sydetra
PROPS
