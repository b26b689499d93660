package app.home

/**
 * One home-page show or click for [HomeStatReporter]; fields left null are not reported.
 */
class StatBean {
    var spm: String? = null
    var position: Int = 0
    var url: String? = null
    var itemId: String? = null
    var itemName: String? = null
    var title: String? = null
    var btnName: String? = null
    var buttonName: String? = null
    var extraTag: String? = null
    var crowdLabelId: String? = null
    var crowdLabelName: String? = null
    var itemType: String? = null
    var gameId: String? = null
    var gameName: String? = null
    var taskId: String? = null
    var sceneId: String? = null
    var recId: String? = null
}
