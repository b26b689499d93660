package app

/** The build's identity, under the name the SuperLaunch tasks use. */
typealias AppInfo = appinfo.AppInfo
