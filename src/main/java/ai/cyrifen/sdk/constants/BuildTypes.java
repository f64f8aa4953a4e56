/*
 * Compares a constant's lowercased name with the build type; is() is a static shorthand for
 * equalsBuild().
 */
package ai.cyrifen.sdk.constants;

import ai.cyrifen.sdk.BuildConfig;

import java.util.Locale;

/**
 * The build types, matched by name against BuildConfig.BUILD_TYPE.
 */
public enum BuildTypes {
    STAGING,
    RELEASE;

    public static boolean is(BuildTypes buildType) {
        return buildType.equalsBuild();
    }

    public boolean equalsBuild() {
        // The comparison is case-sensitive on the BuildConfig side: RELEASE matches "release" but
        // not "Release".
        return name().toLowerCase(Locale.ROOT).equals(BuildConfig.BUILD_TYPE);
    }

    public boolean notEqualsBuild() {
        return !equalsBuild();
    }
}
