/*
 * A fluent builder that writes selection settings into the SelectionSpec it fetched at
 * construction, then opens MatisseFragment for a result. Each setter changes spec and returns
 * this, so calls can be chained. The two validating setters throw IllegalArgumentException before
 * they touch spec. launch only starts the fragment through the GundamxFramework environment and
 * hands it the listener. As in the other classes, each method first lets $surgeonFlag take the
 * call through surgeon$dispatch when InstrumentAPI.support accepts it.
 */
package resources;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.picture.matisse.MimeType;
import com.gallafen.mall.picture.matisse.filter.Filter;
import com.gallafen.mall.picture.matisse.internal.entity.CaptureStrategy;
import com.gallafen.mall.picture.matisse.internal.entity.SelectionSpec;
import com.gallafen.mall.picture.matisse.ui.MatisseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.ArrayList;
import java.util.Set;

public final class MatisseBuilder {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Fetched once per builder. Setters change this object in place, so anything else holding the
     * object returned by getInstance sees the changes.
     */
    private final SelectionSpec spec = SelectionSpec.getInstance();

    public MatisseBuilder addFilter(@NonNull Filter filter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "845550973")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("845550973", new Object[]{this, filter});
        }
        // The filter list is created on first use and later calls append to it, so filters
        // accumulate and the same filter added twice appears twice.
        if (spec.filters == null) {
            spec.filters = new ArrayList<>();
        }
        spec.filters.add(filter);
        return this;
    }

    public MatisseBuilder maxSelectable(int maxSelectable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1514088160")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("-1514088160", new Object[]{this, maxSelectable});
        }
        // Zero and negative counts are rejected. The smallest accepted value is 1, and it is
        // stored in selectionMode.
        if (maxSelectable < 1)
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        spec.selectionMode = maxSelectable;
        return this;
    }

    public MatisseBuilder thumbnailScale(float scale) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1376923732")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("-1376923732", new Object[]{this, scale});
        }
        // Accepts the half-open range (0, 1]: 0.5 and 1.0 pass, while 0 or 1.5 throw.
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        spec.thumbnailScale = scale;
        return this;
    }

    public MatisseBuilder launch(IResultListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "952066608")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("952066608", new Object[]{this, listener});
        }
        // Starts the fragment by its class name and returns this at once, without waiting for the
        // listener to receive a result.
        GundamxFramework.getInstance().getEnvironment().startFragmentForResult(MatisseFragment.class.getName(), listener);
        return this;
    }

    public MatisseBuilder originalEnabled(boolean enable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-332002254")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("-332002254", new Object[]{this, enable});
        }
        spec.forceOriginal = enable;
        return this;
    }

    public MatisseBuilder rememberState(boolean remember) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1393153232")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("-1393153232", new Object[]{this, remember});
        }
        spec.isSingleChoice = remember;
        return this;
    }

    public MatisseBuilder autoHideToolbar(boolean hide) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-474650105")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("-474650105", new Object[]{this, hide});
        }
        spec.showOriginalOption = hide;
        return this;
    }

    public MatisseBuilder strategy(CaptureStrategy engine) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1685671761")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("-1685671761", new Object[]{this, engine});
        }
        spec.imageEngine = engine;
        return this;
    }

    public MatisseBuilder mimeTypes(@NonNull Set<MimeType> types) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1816273872")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("-1816273872", new Object[]{this, types});
        }
        // Stores the caller's set by reference, so later changes to that set show through
        // spec.mimeTypeSet.
        spec.mimeTypeSet = types;
        return this;
    }

    public MatisseBuilder showPreview(boolean showPreview) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1940126599")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("1940126599", new Object[]{this, showPreview});
        }
        spec.allowVideo = showPreview;
        return this;
    }

    public MatisseBuilder spanCount(int spanCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2054594961")) {
            return (MatisseBuilder) surgeon.surgeon$dispatch("2054594961", new Object[]{this, spanCount});
        }
        // The int is kept in spec.orientation as given, with no range check.
        spec.orientation = spanCount;
        return this;
    }
}
