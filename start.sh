#!/usr/bin/env bash
# Starts the program: the server stand-in on a free local port, the setting savecats.server
# pointing at it, and the app from its manifest under Robolectric (AppStart), printing the screen,
# the messages sent to Unity and the requests the server got.
exec bash "$(dirname "$0")/build.sh" -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
