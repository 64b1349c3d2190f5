#!/usr/bin/env bash
# Run by the pom (generate-sources), from the project root. Reads the AAR lists the dependency plugin
# wrote, unpacks each AAR once, puts its classes.jar and libs/*.jar into target/classes (test-only AARs:
# target/test-classes), and runs aapt over the app's res and every AAR's res -> R.java + resources.ap_.
set -euo pipefail
A=target/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A/assets-new"
mkdir -p "$A/aar" "$A/stamps" "$A/assets-new" target/classes target/test-classes

split() { tr ':' '\n' < "$1" | sed '/^$/d' | sort -u; }
split "$A/aars-main.txt" > "$A/main.lst"
split "$A/aars-all.txt" > "$A/all.lst"

res_args=() packages=()
while read -r aar; do
  name=$(basename "$aar" .aar)
  dir="$A/aar/$name"
  if [ ! -e "$A/stamps/$name" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # aapt1 rejects <id name=".."/> in values (savedstate, lifecycle-viewmodel)
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    if grep -qxF "$aar" "$A/main.lst"; then dest=target/classes; else dest=target/test-classes; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    touch "$A/stamps/$name"
  fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$A/assets-new/"; fi
done < "$A/all.lst"

# merged assets: AARs' first, the app's win
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$A/assets-new/"; fi
rm -rf "$A/assets" && mv "$A/assets-new" "$A/assets"

# aapt only when the app's res, manifest, assets or the AAR set changed since the last run
if [ -f "$A/resources.ap_" ] && [ -d target/generated-sources/r ] && cmp -s "$A/all.lst" "$A/aapt-inputs.lst" \
   && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets -newer "$A/resources.ap_" 2>/dev/null | head -n1)" ]; then
  exit 0
fi
app_res=(); [ -d src/main/res ] && app_res=(-S src/main/res)
rm -rf "$A/r"; mkdir -p "$A/r" target/generated-sources/r
extra=$(printf '%s\n' "${packages[@]}" | sed '/^$/d' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${app_res[@]}" "${res_args[@]}" \
  -A "$A/assets" -I "$FRAMEWORK" --extra-packages "$extra" -J "$A/r" -F "$A/resources.ap_"
# copy only changed R.java files, so an unchanged R does not force a full recompile
(cd "$A/r" && find . -name R.java) | while read -r f; do
  cmp -s "$A/r/$f" "target/generated-sources/r/$f" || { mkdir -p "$(dirname "target/generated-sources/r/$f")"; cp "$A/r/$f" "target/generated-sources/r/$f"; }
done
cp "$A/all.lst" "$A/aapt-inputs.lst"
