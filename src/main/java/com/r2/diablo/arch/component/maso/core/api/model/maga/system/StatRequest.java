/*
 * Models the stat call, whose data is a list of stat strings that starts empty. toString joins the
 * fixed path with version 1.1.0 to the text that NGRequest.aryToStr makes of that list.
 */
package com.r2.diablo.arch.component.maso.core.api.model.maga.system;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;

import java.util.ArrayList;
import java.util.List;

@ModelRef
public class StatRequest extends NGRequest<StatRequest.Data> {
	private static transient ISurgeon $surgeonFlag;

	public StatRequest() {
		data = new Data();
	}

	@Override
	public String toString() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-696594315")) {
			return (String) surgeon.surgeon$dispatch("-696594315", new Object[]{this});
		}
		// No separator is placed after the version, so the data text follows 1.1.0 directly.
		return "/api/maga.system.stat?ver=1.1.0" + data.toString();
	}

	@ModelRef
	public static class Data {
		private static transient ISurgeon $surgeonFlag;
		/**
		 * The list is created with the object, so entries can be added straight after
		 * construction.
		 */
		public List<String> stats = new ArrayList<String>();

		@Override
		public String toString() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "-338936343")) {
				return (String) surgeon.surgeon$dispatch("-338936343", new Object[]{this});
			}
			return ""
					+ NGRequest.aryToStr(stats);
		}
	}
}
