// Stand-in for the Alibaba split (feature module) loader's entry point: a feature's initialiser, which the
// loader calls with the application and the feature's start-up arguments.
package com.alibaba.split.api;

import android.app.Application;
import android.os.Bundle;

public interface IFeatureInitial {
    void init(Application application, Bundle bundle);
}
