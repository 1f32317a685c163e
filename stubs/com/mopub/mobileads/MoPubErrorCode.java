package com.mopub.mobileads;

/** Stand-in for the MoPub ad SDK's error codes: AndroidLauncher only names the type. */
public enum MoPubErrorCode {
}
