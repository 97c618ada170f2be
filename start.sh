#!/bin/sh
# Starts the launcher in Equinox, after `mvn package`. MAIN swaps the Java main (see README).
cd "$(dirname "$0")"
lib=$PWD/target/dependency
bundles=reference:file:$PWD/target/classes
for jar in "$lib"/*.jar; do
	case $jar in
	*osgi-3*|*launcher-1*) ;;
	*common-3*|*runtime-3*) bundles=$bundles,reference:file:$jar@start ;;
	*) bundles=$bundles,reference:file:$jar ;;
	esac
done
PATH=$PWD/stubs:$PATH exec java -cp "$lib"/*launcher-1*.jar -Dosgi.framework=file:$(ls "$lib"/*osgi-3*.jar) \
	-Dosgi.bundles=$bundles ${MAIN:-org.eclipse.equinox.launcher.Main} -configuration target/configuration \
	-data workspace -application com.ixnora.explorer.launcher.application -consoleLog "$@"
