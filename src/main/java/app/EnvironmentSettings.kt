package app

/** The process-wide holder of the Application, under the name the passport code uses. */
typealias EnvironmentSettings = GlobalContext
