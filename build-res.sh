#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR's classes into target/classes (test AARs into
# target/test-classes) and links the app's and the AARs' resources with Debian's aapt, which makes R.
set -e
cd target
res=(-S ../src/main/res) pkgs=com.solneto.xbqcore
for aar in aar/*.aar; do
  dir=${aar%.aar}; out=classes
  case $aar in *monitor*|*espresso*) out=test-classes;; esac
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; mkdir -p $out
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
  case $aar in *support-compat*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    find "$dir/res" -name 'values*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
    res+=(-S "$dir/res"); pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
mkdir -p generated-sources/r
aapt package -f -m -M ../src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
