#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, resources compiled by aapt2) and links the app's
# resources with Debian's aapt2 into target/resources.ap_ and R classes in target/generated-sources/r.
set -euo pipefail
framework=$1
t=target
mkdir -p $t/classes $t/aar-unpacked $t/aar-res $t/generated-sources/r
links=() packages=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-unpacked/$name
  if [ ! -f "$dir.stamp" ] || [ "$aar" -nt "$dir.stamp" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/classes -x 'META-INF/*'
    # Kotlin finds a library's top-level functions (viewModelScope, ...) through its .kotlin_module
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d $t/classes || true; }
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes -x 'META-INF/*'; done
    rm -f $t/aar-res/$name.zip
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o $t/aar-res/$name.zip
    fi
    touch "$dir.stamp"
  fi
  [ -f $t/aar-res/$name.zip ] && links+=(-R $t/aar-res/$name.zip)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# the app's own modules that were renamed into packages of their own read R from there
while read -r pkg; do [ -n "$pkg" ] && packages+=("$pkg"); done < build/extra-packages.txt
rm -rf $t/app-res.zip $t/generated-sources/r && mkdir -p $t/generated-sources/r
app=()
if [ -d src/main/res ]; then
  aapt2 compile --dir src/main/res -o $t/app-res.zip
  app=(-R $t/app-res.zip)
fi
stable=()
[ -f src/main/stable-ids.txt ] && stable=(--stable-ids src/main/stable-ids.txt)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link --auto-add-overlay -I "$framework" --manifest src/main/AndroidManifest.xml \
  "${links[@]}" "${app[@]}" "${assets[@]}" "${stable[@]}" \
  --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}" | sed 's/::*/:/g; s/^://; s/:$//')" \
  -o $t/resources.ap_
