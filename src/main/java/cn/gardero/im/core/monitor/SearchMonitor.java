/*
 * Records text and media search events, each call committing one record that carries only its
 * action name.
 */
package cn.gardero.im.core.monitor;

import cn.gardero.im.common.stat.IMBizLogBuilder;

public class SearchMonitor {
	public static void searchText() {
		IMBizLogBuilder.make(Action.ACTION_SEARCH_TEXT)
				.commit();
	}

	public static void searchMedia() {
		IMBizLogBuilder.make(Action.ACTION_SEARCH_MEDIA)
				.commit();
	}

	interface Action {
		String ACTION_SEARCH_TEXT = "action_search_text"; // 文字搜索
		String ACTION_SEARCH_MEDIA = "action_search_media"; // 媒体搜索
	}
}
