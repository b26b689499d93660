package appcontext

/** The process-wide holder of the Application, under the name the launch tasks use. */
typealias AppContextHolder = app.GlobalContext
