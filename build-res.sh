#!/usr/bin/env bash
# Turns the AAR dependencies into class path and resources, and runs aapt once over the app's resources
# and every AAR's, making R for each R package the code imports and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
target=target
aars=$target/aar
out=$target/aar-x
gen=$target/generated-sources/r
mkdir -p "$out" "$gen" "$target/classes" "$target/test-classes"
res_args=()
# classes that stubs/java replaces (a patched copy) are not unpacked over the compiled stand-in
overlaid=$(cd stubs/java 2>/dev/null && find . -name '*.java' | sed 's|^\./||; s|\.java$|.class|' | tr '\n' ' ' || true)
packages="com.soldaren.wallpaper:com.soldaren.common:com.soldaren.commonres:com.soldaren.core.daemon"
packages="$packages:com.soldaren.core.permissioncompat:com.tencent.qcloud.tim.uikit:com.soldaren.lockscreen"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  # androidx.test (brought by Robolectric) belongs on the test class path only
  case "$name" in androidx.test*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  if [ -f "$dir/classes.jar" ]; then
    unzip -qqo "$dir/classes.jar" -d "$classes" -x 'META-INF/*' $overlaid 2>/dev/null || [ $? -eq 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
assets=$( [ -d src/main/assets ] && echo src/main/assets || true )
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" ${assets:+-A "$assets"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -J "$gen" -F "$target/resources.ap_"
