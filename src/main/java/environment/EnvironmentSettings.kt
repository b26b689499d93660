package environment

/** The process-wide holder of the Application, under the name the launch and passport code use. */
typealias EnvironmentSettings = app.GlobalContext
