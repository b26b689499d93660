/*
 * Builder gathers an API name, prefix, version and request map. build turns them into a
 * MagaRequestParams holding the module name, the request URL and a fresh MagaRequest that carries
 * a copy of the map entries. Setters return the builder for chaining and may be called in any
 * order, but setApiName must come before build, because build dereferences apiName.
 */
package com.r2.diablo.arch.component.maso.core.api.model.maga.system;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

public class MagaRequestParams {
	public String apiModule;
	public String url;
	public MagaRequest request;

	public MagaRequestParams() {
		request = new MagaRequest();
	}

	/**
	 * mage request builder
	 * 
	 */
	public static class Builder {
		private static transient ISurgeon $surgeonFlag;

		private HashMap<String, Object> request;
		/**
		 * These defaults apply when setVer or setPrefix is not called.
		 */
		private String ver = "1.0.0";
		private String prefix = "api";
		private String apiName;

		public MagaRequestParams build() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1322840871")) {
				return (MagaRequestParams) surgeon.surgeon$dispatch("1322840871", new Object[]{this});
			}
			MagaRequestParams mappr = new MagaRequestParams();
			// The module is the text before the first dot, or the whole name if it has no dot:
			// maga.system.stat gives maga, and connect gives connect.
			if (apiName.contains(".")) {
				mappr.apiModule = apiName.substring(0, apiName.indexOf("."));
			} else {
				mappr.apiModule = apiName;
			}

			// With the defaults, apiName maga.system.stat yields /api/maga.system.stat?ver=1.0.0.
			StringBuffer url = new StringBuffer();
			url.append("/").append(prefix).append("/").append(apiName)
					.append("?").append("ver").append("=")
					.append(ver);

			mappr.url = url.toString();

			// Entries are copied with putAll, so later changes to the caller's map do not reach
			// the built request, though the value objects themselves are shared.
			if (request != null) {
				mappr.request.data.putAll(request);
			} else {
				mappr.request.data.putAll(new HashMap<String, Object>());
			}

			return mappr;
		}

		public Builder setVer(String ver) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1515084667")) {
				return (Builder) surgeon.surgeon$dispatch("1515084667", new Object[]{this, ver});
			}
			this.ver = ver;
			return this;
		}

		public Builder setPrefix(String prefix) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "-1593695540")) {
				return (Builder) surgeon.surgeon$dispatch("-1593695540", new Object[]{this, prefix});
			}
			this.prefix = prefix;
			return this;
		}

		public Builder setApiName(String apiName) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1071439133")) {
				return (Builder) surgeon.surgeon$dispatch("1071439133", new Object[]{this, apiName});
			}
			this.apiName = apiName;
			return this;
		}

		public Builder setRequestData(HashMap<String, Object> data) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "-680189118")) {
				return (Builder) surgeon.surgeon$dispatch("-680189118", new Object[]{this, data});
			}
			request = data;
			return this;
		}
	}

}
