// Stand-in for the Facebook SDK: Model, an on-device prediction model (none is downloaded here).
package com.facebook.appevents.ml;

public final class Model {
    private Model() {
    }
}
