#!/bin/sh
# Run by Maven (generate-sources), from the project folder, after maven-dependency-plugin
# has copied every AAR the project depends on (transitively, test scope too) to target/aars.
# It does with Debian's aapt what the Android Gradle plugin would do:
#  1. puts the classes of each AAR (classes.jar, libs/*.jar) into target/classes,
#     so they are on the compile and test class paths;
#  2. compiles src/main/res plus the res/ of every AAR into target/resources.ap_ and writes
#     R.java (final ids, as aapt makes them) for the app package, for $EXTRA_PACKAGES, and for every AAR package;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -eu
EXTRA_PACKAGES=${EXTRA_PACKAGES:-com.vellevik.lib_base}   # more R packages, colon-separated
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-upgrade aapt android-framework-res unzip
fi

rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S="" P="$EXTRA_PACKAGES"
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  # an AAR whose R.txt is not empty has classes that use its own R class
  if [ -s "$d/R.txt" ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done

# aapt 1 (Android 10) knows neither aapt2's <id name=".."/> nor the API 31 attribute android:lStar.
# The renamed attribute keeps the field R.styleable.ColorStateListItem_android_lStar that androidx.core reads.
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
  -e 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' {} +

# first -S wins: the app's own res overrides the libraries'
# the assets go into the resource apk too: Robolectric's binary resources read them from there
A=""; if [ -d src/main/assets ]; then A="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res $S $A \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$P"

rm -rf $T/aars   # maven-dependency-plugin copies them afresh each build: no stale version stays

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
