#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied into target/aars (main and test), puts their
# classes on the class path and links the app's resources with theirs through Debian's aapt:
# target/resources.ap_ for Robolectric and the libraries' R classes for javac. The app's R is the
# committed src/main/java/com/alvora/android/R.java, which res/values/public.xml keeps in step.
set -euo pipefail
target=target
gen=$target/generated-sources/aapt
rm -rf "$target/aars-unpacked" "$gen"
mkdir -p "$target/classes" "$target/test-classes" "$gen"
res=(-S src/main/res)
packages=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  [ -d "$target/aars/$kind" ] || continue
  while IFS= read -r aar; do
    # test holds every AAR; only those that main lacks go to the test classes
    [ "$kind" = test ] && [ -f "$target/aars/main/${aar#"$target/aars/test/"}" ] && continue
    dir=$target/aars-unpacked/$kind/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-8)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ "$kind" = main ] && [ -f "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done < <(find "$target/aars/$kind" -name '*.aar' | sort)
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$target/resources.ap_" -J "$gen"
rm -f "$gen/com/alvora/android/R.java"
