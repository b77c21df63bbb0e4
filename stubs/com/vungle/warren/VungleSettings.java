// Stand-in for the Vungle SDK, whose ad service can't be reached here.
package com.vungle.warren;

public class VungleSettings {
    public static class Builder {
        /**
         * The opt-out is ignored here, while the real builder keeps it.
         */
        public Builder setAndroidIdOptOut(boolean optOut) {
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings();
        }
    }
}
