// Stand-in for Taobao UIKit (com.taobao.uikit): the image options type that views take (PhenixOptions).
package com.taobao.uikit.extend.feature.features;

public class a_2 extends PhenixOptions {
}
