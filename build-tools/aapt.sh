#!/bin/sh
# Unpacks the AARs Maven resolved (target/aars.txt, target/test-aars.txt), puts their classes on the
# class path (target/classes, target/test-classes), runs Debian's aapt once over the app's res and
# theirs, and writes R for the app and for each library package (nested classes extend the app's).
set -e
cd "$(dirname "$0")/.."
T=target
APP=com.pritanor.pritanor
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
unpack() { # $1 list of AARs, $2 where their classes go
  for aar in $(tr ':' ' ' < "$1"); do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    done
    [ "$2" = $T/classes ] && [ -d "$d/res" ] && echo "$d" >> $T/aar/res-order
  done
  return 0
}
unpack $T/aars.txt $T/classes
unpack $T/test-aars.txt $T/test-classes
# aapt v1 rejects three aapt2-era constructs in the libraries' res
RES=""
for d in $(cat $T/aar/res-order); do
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' \
    -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" \(name="android:\)#<attr \1#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  RES="$RES -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES \
  -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
R=$T/generated-sources/r/$(echo $APP | tr . /)/R.java
sed -i 's/public static final class/public static class/' "$R"
for d in $(cat $T/aar/res-order); do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$pkg" = $APP ] && continue
  dir=$T/generated-sources/r/$(echo "$pkg" | tr . /)
  mkdir -p "$dir"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $(cut -d' ' -f2 "$d/R.txt" | sort -u); do
      echo "  public static final class $t extends $APP.R.$t {}"
    done; echo "}"; } > "$dir/R.java"
done
