#!/usr/bin/env bash
# Unpacks the support libraries' AARs onto the class path and makes R classes and the resource
# package with Debian's aapt; writes Robolectric's test config. Run by Maven in generate-sources.
set -euo pipefail
base=$1; out=$2
aars=$out/aars; ex=$out/aar-extract; rdir=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$ex" "$rdir"
res_args=(); pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$ex/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  # Robolectric's own test AARs go on the test class path only.
  case "$name" in androidx.test*) dest=$out/test-classes ;; *) dest=$out/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# Packages whose R the app's code uses besides its own.
pkgs+=(com.quavivik.ralnotor.dialog com.quavivik.framework.automaticupdate com.quavivik.ralnotor.audiocomponent
  com.quavivik.ralnotor.uikit com.quavivik.ralnotor.support.widget.pullrefreshlayout com.quavivik.ralnotor.live
  com.quavivik.ralnotor.discover com.quavivik.ralnotor.browser com.quavivik.commbrowser com.quavivik.ralnotor.core
  com.quavivik.imageselector com.quavivik.ralnotor.interestguide com.quavivik.ralnotor.personal com.quavivik.ralnotor.search
  com.quavivik.ralnotor.content com.quavivik.hsrating com.quavivik.ocs.player com.quavivik.hjplayer.sdk com.quavivik.ralnotor.sale com.quavivik.dsp
  com.quavivik.ralnotor.group com.quavivik.ralnotor.richtext.business.base org.wordpress.aztec com.quavivik.ralnotor.group.space
  com.quavivik.ralnotor.comment com.quavivik.ralnotor.richtexteditor
  com.quavivik.ralnotor.groupfile com.quavivik.ralnotor.course
  com.quavivik.ralnotor.weike com.quavivik.ralnotor.distribution com.quavivik.ralnotor.fission.template
  com.quavivik.ralnotor.content.ocsdownload com.quavivik.ralnotor.evaluate com.quavivik.ralnotor.lib.quiz)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$rdir" -F "$out/app.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.quavivik.ralnotor
P
