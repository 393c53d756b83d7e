#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes R and the resource package with aapt.
# Called by the pom in generate-sources: resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(); packages=()
for scope in compile test; do
  [ -d "$target/aar/$scope" ] || continue
  dest=$target/classes; [ $scope = test ] && dest=$target/test-classes
  for aar in "$target"/aar/$scope/*/*.aar; do
    dir=$(dirname "$aar")
    [ -f "$dir/classes.jar" ] || unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest"
    done
    if [ $scope = compile ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
# the first commit holds com.renvono.sandao.Manifest: keep aapt's out of the compile
rm -f "$target/generated-sources/r/com/renvono/sandao/Manifest.java"
{ echo "android_resource_apk=$(cd "$target" && pwd)/resources.ap_"
  echo "android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml"; } > "$target/test-classes/com/android/tools/test_config.properties"
