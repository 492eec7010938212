#!/bin/bash
# Build helper: unpacks AARs onto the class path, makes R and the resource APK with Debian's aapt,
# and drops the ButterKnife bindings that the sources already hold by hand.
set -e
T=target
case "$1" in
extract)
    mkdir -p $T/aar $T/classes $T/test-classes
    for kind in aar-files:classes aar-test-files:test-classes; do
        src=$T/${kind%%:*}; dest=$T/${kind##*:}
        [ -d "$src" ] || continue
        for f in "$src"/*.aar; do
            [ -e "$f" ] || continue
            name=$(basename "$f" .aar)
            [ "$src" = "$T/aar-test-files" ] && [ -e "$T/aar-files/$name.aar" ] && continue
            out=$T/aar/$name
            if [ ! -e "$out/.done" ] || [ "$f" -nt "$out/.done" ]; then
                rm -rf "$out"; mkdir -p "$out"
                (cd "$out" && jar xf "$(realpath ../../../"$f")")
                touch "$out/.done"
            fi
            for j in "$out"/classes.jar "$out"/libs/*.jar; do
                [ -e "$j" ] && (cd $dest && jar xf "$(realpath ../../"$j")")
            done
            [ "$dest" = "$T/classes" ] && touch "$out/.main" || true
        done
    done
    ;;
aapt)
    mkdir -p $T/generated-sources/r
    args=(); pkgs=()
    for d in $T/aar/*/; do
        [ -e "$d/.main" ] || continue
        [ -d "$d/res" ] && args+=(-S "$d/res")
        if [ -e "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
            p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
            [ -n "$p" ] && pkgs+=("$p")
        fi
    done
    extra=$(IFS=:; echo "${pkgs[*]}")
    assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk \
        -J $T/generated-sources/r -F $T/resources.ap_ -S src/main/res "${args[@]}" "${assets[@]}" \
        ${extra:+--extra-packages $extra}
    ;;
bindings)
    g=$T/generated-sources/bindings
    [ -d $g ] || exit 0
    (cd src/main/java && find . -name '*_ViewBinding.java') | while read -r f; do
        rm -f "$g/$f"
    done
    ;;
esac
