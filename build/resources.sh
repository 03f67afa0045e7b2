#!/usr/bin/env bash
# Unpacks the AARs, builds the resources with aapt and writes Robolectric's test_config.properties.
# Runs from target/ at process-sources.
set -e
mkdir -p classes test-classes/com/android/tools test-aar-classes gen
S=""; P=""
for a in aar/*.aar; do
  n=${a%.aar}; rm -rf $n; mkdir -p $n; (cd $n && jar xf ../$(basename $a))
  dest=classes; [ "$(basename $n)" = monitor ] && dest=test-aar-classes
  [ -f $n/classes.jar ] && (cd $dest && jar xf ../$n/classes.jar)
  if [ -d $n/res ]; then
    S="$S -S $n/res"
    find $n/res -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' {} +
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml | head -1)"
done
# Pin every resource that the committed R classes name, and that exists, to its committed number.
R=../src/main/res; mkdir -p pin/values
awk '/static final class/ {t=$5} /public static int [A-Za-z0-9_]+ *=/ && t!="styleable" {
       gsub(/[=;]/," "); v=$5; if (v !~ /^0x/) v=sprintf("0x%08x", v); print t, $4, v }' \
  ../src/main/java/com/evnono/tempclient/R.java ../src/main/java/androidx/fragment/R.java |
while read t n v; do
  case $t in
    id) echo "  <item type=\"id\" name=\"$n\"/>" >> pin/ids.tmp ;;
    layout|menu) [ -f $R/$t/$n.xml ] || continue ;;
    drawable) ls $R/drawable*/$n.* >/dev/null 2>&1 || continue ;;
    anim|animator|attr|integer) continue ;;
    *) grep -qs "name=\"$n\"" $R/values/*.xml || continue ;;
  esac
  echo "  <public type=\"$t\" name=\"$n\" id=\"$v\"/>"
done > pin/public.tmp
{ echo '<resources>'; cat pin/public.tmp; echo '</resources>'; } > pin/values/public.xml
{ echo '<resources>'; sort -u pin/ids.tmp; echo '</resources>'; } > pin/values/ids.xml
rm pin/*.tmp
aapt package -f -m -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res -S pin $S --auto-add-overlay \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
rm -f gen/com/evnono/tempclient/R.java gen/androidx/fragment/R.java
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.evnono.tempclient\n' \
  "$PWD/resources.ap_" "$(cd .. && pwd)/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
