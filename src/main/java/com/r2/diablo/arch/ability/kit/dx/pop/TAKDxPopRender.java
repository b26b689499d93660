/*
 * Renders a pop-up's content with a DinamicX engine and reports the outcome through
 * IAKPopRenderCallback. onCreateView stores the context and params, picks a shared or new engine,
 * resolves the template, creates the root view and reports success or failure. onSizeChanged later
 * records the size, and tryRender re-renders that view with the params data at exactly that size.
 * All of this works through shared fields set by onCreateView: mDxEngine, mDxResult,
 * mRenderTemplate and mParams. Every method first checks the static $surgeonFlag hook, and when it
 * supports that method's id the call is handed over and the method body is skipped.
 */
package com.r2.diablo.arch.ability.kit.dx.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.ability.kit.render.PopErrorView;
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext;
import com.taobao.android.abilitykit.b_2;
import com.taobao.android.abilitykit.d_2;
import com.taobao.android.abilitykit.ability.pop.render.IAKPopRender;
import com.taobao.android.abilitykit.ability.pop.render.IAKPopRenderCallback;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRenderOptions;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.ArrayList;
import java.util.List;

public class TAKDxPopRender<PARAMS extends TAKDxPopParams,CONTEXT extends AKUIAbilityRuntimeContext> implements IAKPopRender<PARAMS,CONTEXT> {
    // hot-patch dispatch hook, set from outside when a patch is active
    private static transient ISurgeon $surgeonFlag;
    private final static String TAG = "TAKDxPopRender";

    /**
     * Error code reported with every onRenderFailed call in this class.
     */
    private static final int ABILITY_ERROR_SHOW_POP = 90000;
    /**
     * Requested template parsed from params, while mRenderTemplate is the one the engine actually
     * has and renders, which can be an older local version.
     */
    DXTemplateItem templateItem;
    DXTemplateItem mRenderTemplate;
    PARAMS mParams;
    CONTEXT abilityContext;
    /**
     * Width and height stay 0 until onSizeChanged, and tryRender does nothing while either is 0 or
     * below.
     */
    int mWidth = 0;
    int mHeight = 0;
    DXResult<DXRootView> mDxResult;
    DinamicXEngine mDxEngine;
    /**
     * Set only in downloadFirst mode while the download result is awaited; it is cleared once a
     * matching notification arrives.
     */
    IDXNotificationListener mTplDownloadListener;

    @NonNull
    private DXTemplateItem parseTemplate(@NonNull JSONObject templateInfo){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1825859940")) {
            return (DXTemplateItem) surgeon.surgeon$dispatch("1825859940", new Object[]{this, templateInfo});
        }
        DXTemplateItem item = new DXTemplateItem();
        item.name = templateInfo.getString("name");
        item.version = templateInfo.getLong("version");
        item.templateUrl = templateInfo.getString("url");
        return item;
    }

    @Override
    public boolean canContentViewScrollVertically(@NonNull View contentView, int direction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "99767135")) {
            return (Boolean) surgeon.surgeon$dispatch("99767135", new Object[]{this, contentView, direction});
        }
        return false;
    }

    @Override
    public void onCreateView(@NonNull CONTEXT abilityContext, @NonNull PARAMS params, @Nullable View maskView, @NonNull IAKPopRenderCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2144355865")) {
            surgeon.surgeon$dispatch("2144355865", new Object[]{this, abilityContext, params, maskView, callback});
            return;
        }
        this.abilityContext = abilityContext;
        this.mParams = params;
        Context context = abilityContext.getContext();
        // Fails early without an error view, because no view can be built without a Context.
        if(context == null){
            callback.onRenderFailed(new d_2(ABILITY_ERROR_SHOW_POP,"dx pop render, context is null: "), null);
            return;
        }

        //使用下发引擎
        if(mParams.shareEngine && abilityContext instanceof DXUIAbilityRuntimeContext ){
            mDxEngine = ((DXUIAbilityRuntimeContext) abilityContext).getDXRootViewRuntimeContext().getEngineContext().getEngine();
        }else{
            DXEngineConfig config = new DXEngineConfig.Builder(TextUtils.isEmpty(params.bizId)?"DxStdPop":params.bizId)
                    .withDowngradeType(mParams.isDowngradeOnce ? 2 : 1)
                    .withEnableTextSizeStrategy(mParams.enableStrategy)
                    .withUsePipelineCache(false)
                    .withAbilityEngine(new b_2())
                    .build();
            mDxEngine = new DinamicXEngine(config);
        }
        // The shared engine is looked up through a chain of getters and can come back null.
        if(mDxEngine == null) {
            callback.onRenderFailed(new d_2(ABILITY_ERROR_SHOW_POP,"no engine"), null);
            return;
        }
        if (mParams != null && mParams.template != null) {
            templateItem = parseTemplate(mParams.template);
            mRenderTemplate = mDxEngine.fetchTemplate(templateItem);
            //本地没有，则去下载
            if(mRenderTemplate==null || mRenderTemplate.version!=templateItem.version){
                List<DXTemplateItem> list = new ArrayList<>();
                list.add(templateItem);
                if(mParams.downloadFirst){
                    // The stale local template is dropped, so the view is created only by the
                    // listener below once the exact version has arrived.
                    mRenderTemplate = null;
                    mTplDownloadListener = new IDXNotificationListener(){
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onNotificationListener(DXNotificationResult notificationResult) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "-630808489")) {
                                surgeon.surgeon$dispatch("-630808489", new Object[]{this, notificationResult});
                                return;
                            }
                            boolean result = false;
                            List<DXTemplateItem> finished = notificationResult.finishedTemplateItems;
                            if(finished!=null){
                                for(DXTemplateItem tplItem : finished){
                                    // A notification counts only for the same name and exactly the
                                    // requested version, so other templates downloaded by a shared
                                    // engine are ignored.
                                    if(TextUtils.equals(tplItem.name, templateItem.name) && tplItem.version == templateItem.version){
                                        mRenderTemplate = mDxEngine.fetchTemplate(templateItem);
                                        if(mRenderTemplate != null){
                                            mDxResult = mDxEngine.createView(context,mRenderTemplate);
                                            callback.onRenderSuccess(mDxResult.result);
                                        }else{
                                            callback.onRenderFailed(new d_2(ABILITY_ERROR_SHOW_POP,"can not find tpl after download"),new PopErrorView<>(context,abilityContext,mParams));
                                        }
                                        result = true;
                                    }
                                }
                            }
                            // Failed items are scanned only when no finished item matched, so a
                            // single notification reports at most one outcome type.
                            if(!result){
                                List<DXTemplateItem> fail = notificationResult.failedTemplateItems;
                                if(fail!=null){
                                    for(DXTemplateItem tplItem : fail){
                                        if(TextUtils.equals(tplItem.name, templateItem.name) && tplItem.version == templateItem.version){
                                            callback.onRenderFailed(new d_2(ABILITY_ERROR_SHOW_POP,"dxPop tpl download fail"),new PopErrorView<>(context,abilityContext,mParams));
                                            result = true;
                                        }
                                    }
                                }
                            }

                            // Unrelated notifications keep the listener registered, and it is
                            // removed only after this template's success or failure has been
                            // reported.
                            if(result){
                                mDxEngine.removeExtraNotificationListener(mTplDownloadListener);
                                mTplDownloadListener = null;
                            }
                        }
                    };
                    mDxEngine.addExtraNotificationListener(mTplDownloadListener);
                }

                // The download is requested in both modes; without downloadFirst the newer version
                // only lands in the engine for a later pop-up.
                mDxEngine.downLoadTemplates(list);
            }
            // In downloadFirst mode mRenderTemplate is null here, so success is reported later
            // from the listener instead.
            if(mRenderTemplate!=null){
                mDxResult = mDxEngine.createView(context,mRenderTemplate);
                //首次回调返回值
                callback.onRenderSuccess(mDxResult.result);
            }else if(!mParams.downloadFirst){
                callback.onRenderFailed(new d_2(ABILITY_ERROR_SHOW_POP,"dxPop can not find tpl info"),new PopErrorView<>(context,abilityContext,mParams));
            }

        }else{
            // Reached when params or its template is missing; no error view is supplied.
            callback.onRenderFailed(new d_2(ABILITY_ERROR_SHOW_POP,"no params: "+params), null);
        }
    }

    @Override
    public void onBlockClose(JSONObject args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1605254894")) {
            surgeon.surgeon$dispatch("-1605254894", new Object[]{this, args});
            return;
        }
        // Acts only once a root view exists, handing args together with "std_pop_should_close" to
        // the engine's ability engine.
        if(mDxEngine!=null && mDxResult!=null && mDxResult.result!=null){
            b_2 engine = mDxEngine.getAbilityEngine();
            if(engine!=null) engine.d().b("std_pop_should_close",args);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1978255602")) {
            surgeon.surgeon$dispatch("-1978255602", new Object[]{this, width, height});
            return;
        }
        // The size is stored even before a view exists, but onCreateView never calls tryRender, so
        // a size that arrives first is only rendered on the next onSizeChanged.
        this.mWidth = width;
        this.mHeight = height;
        tryRender();
    }

    @Override
    public void onViewDetached(@Nullable View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1312328256")) {
            surgeon.surgeon$dispatch("1312328256", new Object[]{this, view});
            return;
        }
        // Unregisters a pending download listener so that no callback fires for a detached view;
        // the field itself keeps its reference.
        if(mDxEngine!=null && mTplDownloadListener!=null)
            mDxEngine.removeExtraNotificationListener(mTplDownloadListener);
    }

    protected void tryRender() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1533902735")) {
            surgeon.surgeon$dispatch("-1533902735", new Object[]{this});
            return;
        }
        // Rendering needs a created view, a resolved template and a positive size; any missing
        // piece makes this a silent no-op.
        if(mDxEngine == null || mDxResult ==null || abilityContext == null || mRenderTemplate == null || mParams == null || mWidth <= 0 || mHeight <= 0){
            return;
        }
        Context context = abilityContext.getContext();
        // Each dimension is packed with mode value 1073741824, which is 1 << 30, so the content is
        // measured at exactly the pop-up's width and height.
        int widthSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(mWidth, 1073741824);
        int heightSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(mHeight, 1073741824);

        DXRenderOptions options = new DXRenderOptions.Builder()
                .withWidthSpec(widthSpec)
                .withHeightSpec(heightSpec)
                .build();
        // Re-renders into the existing root view with the params data, and the new result replaces
        // mDxResult so the next resize reuses it.
        mDxResult = mDxEngine.renderTemplate(context, mDxResult.result, mRenderTemplate, mParams.data, -1, options);
        mDxResult.hasError();

    }

}
