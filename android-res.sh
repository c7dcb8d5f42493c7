#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied the AARs into target/aar (main) and target/aar-test (test).
#  1. unpacks them and puts their classes on the class path: into target/classes and target/test-classes
#  2. aapt: one resource table from src/main/res + every AAR's res/ -> target/resources.ap_ and
#     R.java for the app and for every AAR package (target/generated-sources/aapt)
#  3. writes com/android/tools/test_config.properties for Robolectric (as the Android Gradle plugin does)
set -euo pipefail
cd "$(dirname "$0")"
target=${1:-target}
manifest=src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk   # API 29
package_of() { sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$1"; }
app_package=$(package_of "$manifest")

if [ ! -x /usr/bin/aapt ] || [ ! -f "$framework" ]; then
  echo "android-res: installing aapt and android-framework-res"
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

# 1. unpack each AAR next to itself; its classes go to target/classes (main) or target/test-classes (test)
unpack() { # $1 = folder of .aar files, $2 = classes folder
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    # aapt2-only spellings that aapt (v1) rejects, rewritten to their aapt equivalents:
    # <id name="x"/> is <item type="id" name="x"/>; a format on a framework attr (android:x) in a styleable means nothing
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # aapt resolves a layout's @id/x only after the @+id/x that declares it: let every reference declare it
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
mkdir -p "$target/classes" "$target/test-classes"
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

# 2. resources: the app's res/ first (it wins), then each AAR's res/ as an overlay; one table, one R for the app
res_args=(-S src/main/res)
if [ -d src/main/assets ]; then res_args+=(-A src/main/assets); fi
packages=()
for aar in "$target"/aar/*/; do
  if [ -d "$aar/res" ]; then res_args+=(-S "$aar/res"); fi
  pkg=$(package_of "$aar/AndroidManifest.xml")
  # a package whose R.java stands in the sources keeps it (its numeric ids are the code's)
  if [ -n "$pkg" ] && [ "$pkg" != "$app_package" ] && [ ! -f "src/main/java/${pkg//.//}/R.java" ]; then packages+=("$pkg"); fi
done
gen="$target/generated-sources/aapt"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" -I "$framework" \
  -m -J "$gen" -F "$target/resources.ap_"

# each AAR reads its own R (androidx.appcompat.R, ...): R classes whose inner classes extend the app's,
# the JVM looks a static field up in the superclass too, so the libraries see the same ids
app_r="$gen/${app_package//.//}/R.java"
sed -i 's/public static final class/public static class/' "$app_r"
inner=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  mkdir -p "$gen/${pkg//.//}"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for c in $inner; do echo "    public static final class $c extends $app_package.R.$c {}"; done
    echo "}"
  } > "$gen/${pkg//.//}/R.java"
done

# 3. Robolectric finds the manifest and the resources through this file on the test class path
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$manifest
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_custom_package=$app_package
EOF
