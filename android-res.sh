#!/bin/bash
# Unzips the AARs that Maven fetched to target/aars (each to its own folder, its classes into
# target/classes), then runs Debian's aapt on the app's res plus the AARs' res: R.java for the app
# and every library package, the resource APK Robolectric loads, and test_config.properties.
# usage: android-res.sh <basedir> <builddir> <app package>
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$OUT/classes"
for aar in "$OUT"/aars/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*.jar' -d "$d" 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x "META-INF/MANIFEST.MF" -d "$OUT/classes" >/dev/null 2>&1
    done
  fi
done
ARGS=(-S "$BASE/src/main/res")
EXTRA=()
for d in "$OUT"/aars/*/; do
  if [ -d "$d/res" ]; then
    ARGS+=(-S "$d/res")
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && [ "$p" != "$PKG" ] && EXTRA+=("$p")
  fi
done
GEN="$OUT/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${ARGS[@]}" \
  -I "$FW" -J "$GEN" -F "$OUT/resources.ap_" --extra-packages "$(IFS=:; echo "${EXTRA[*]}")"
TC="$OUT/generated-test-resources/com/android/tools"; mkdir -p "$TC"
cat > "$TC/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
P
