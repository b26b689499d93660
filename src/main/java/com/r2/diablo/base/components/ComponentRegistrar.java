package com.r2.diablo.base.components;

import java.util.List;

/**
 * A module of the SDK hands its components to the app through this; DiablobaseApp finds the
 * registrars in its options or in the manifest's meta-data.
 */
public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
