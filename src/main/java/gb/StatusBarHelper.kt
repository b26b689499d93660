package gb

/** The status bar helper, under the name the launch screen and the goods menu use. */
typealias StatusBarHelper = statusbar.StatusBarHelper
