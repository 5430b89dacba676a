#!/usr/bin/env bash
# Run by pom.xml (generate-sources): unpacks the AAR libraries that copy-dependencies put in
# target/aars, puts their classes on the class path (target/classes; Robolectric's own
# androidx.test AARs into target/test-classes) and compiles every res/ with Debian's aapt into
# target/resources.ap_ and the R classes under target/generated-sources/r.
set -euo pipefail
target=$1 framework=$2
exploded=$target/aar-exploded
mkdir -p "$exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=apps.ijp.subscribe
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$exploded/$name
  classes=$target/classes
  [[ $name == monitor-* || $name == espresso-* ]] && classes=$target/test-classes
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name=".."/>, format= on android: attributes in a
      # declare-styleable, nor forward "@id/" references in layouts.
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ { /<attr[^>]*name="android:/ s#\s+format="[^"]*"## }' {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_args+=(-S "$dir/res")
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case $package in
    # These four keep the R classes committed under src/main/java/androidx.
    androidx.cardview|androidx.lifecycle.ktx|androidx.lifecycle.process|androidx.savedstate.ktx) ;;
    *) [[ :$packages: == *:$package:* ]] || packages=$packages:$package ;;
  esac
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
