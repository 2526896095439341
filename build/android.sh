#!/usr/bin/env bash
# Lays out the sources that are built (src/main/java less build/excluded.txt) in folders that match
# their packages, as Kotlin needs to find Java classes; puts each AAR's classes on the class paths (target/classes) and links the app's resources with
# the AARs' into R classes and the resource package that Robolectric loads; links the same resources with
# the watch app's own manifest (src/main/wear) into the watch's resource package, so that R's ids hold there too.
# Called by the build (pom.xml, generate-sources): build/android.sh <project dir> <target dir>
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/src"
(cd "$base/src/main/java" && find . -name '*.java' -o -name '*.kt' | sed 's|^\./||' | sort) |
    grep -vxF -f <(grep -v '^#' "$base/build/excluded.txt" | grep .) |
    while read -r file; do
        package=$(sed -n 's/^package[[:space:]]\+\([A-Za-z0-9_.]*\).*/\1/p' "$base/src/main/java/$file" | head -1)
        mkdir -p "$target/src/${package//.//}"
        cp "$base/src/main/java/$file" "$target/src/${package//.//}/"
    done
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/android-test/com/android/tools"
res=() packages=()
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    if [ ! -e "$aar/.unpacked" ]; then
        unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$aar" 2>/dev/null || true
        for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
        done
        touch "$aar/.unpacked"
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" "${res[@]}" \
    --extra-packages "$extra" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/android-test/resources.ap_"
aapt package -f --auto-add-overlay --no-version-vectors -M "$base/src/main/wear/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" -I "$framework" -F "$target/android-test/resources-wear.ap_"
# R is compiled here, not as a source root: Kotlin can't resolve nested library classes in packages
# that also hold an R source.
find "$target/generated-sources/r" -name R.java > "$target/r-sources.txt"
javac -nowarn -d "$target/classes" @"$target/r-sources.txt"
cat > "$target/android-test/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/android-test/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dralenix.livefootball
PROPS
# The watch app's, which its tests load instead (WatchTestRunner)
mkdir -p "$target/android-test/wear"
cat > "$target/android-test/wear/test_config.properties" <<PROPS
android_resource_apk=$target/android-test/resources-wear.ap_
android_merged_manifest=$base/src/main/wear/AndroidManifest.xml
android_custom_package=com.dralenix.livefootball
PROPS
