#!/bin/bash
# Run by exec-maven-plugin in generate-sources, from the project directory.
# Needs: apt-get install aapt android-framework-res
# Input : target/aars/*.aar (copied there by maven-dependency-plugin copy-dependencies)
# Output: target/classes/...                  classes.jar (+ libs/*.jar) of every AAR
#         target/generated-sources/r/**/R.java  R for the app package and every AAR package with resources
#         target/resources.ap_                  binary resources for Robolectric
#         target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
APP_PACKAGE=$1
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
RES=(-S "$PWD/src/main/res")     # app first: left-most -S wins on duplicates
# the project's own modules whose code imports an R of its own package (and butterknife.R, which two dialogs read)
PKGS=(butterknife cn.evmerix.data cn.evmerix.utilslibrary cn.evmerix.base cn.evmerix.base.region cn.evmerix.view cn.evmerix.libOss cn.evmerix.libUmeng cn.evmerix.libpay)
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

# 2. AARs: classes to target/classes, res/ dirs and packages for aapt
for file in "$T"/aars/*.aar; do
  aar=${file%.aar}/
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    RES+=(-S "${aar%/}/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
# 3. R.java (app + every AAR package with resources) and the binary resource apk
aapt package -f -m --auto-add-overlay \
  -M "$PWD/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${RES[@]}" \
  --custom-package "$APP_PACKAGE" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# 4. Robolectric's config for builds without the Android Gradle plugin
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
