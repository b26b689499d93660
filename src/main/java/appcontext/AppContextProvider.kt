package appcontext

/** The process-wide holder of the Application and its storage, under the name base code uses. */
typealias AppContextProvider = app.GlobalContext
