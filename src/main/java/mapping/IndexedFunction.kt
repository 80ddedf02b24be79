package mapping

/**
 * The compiled name of the locations search filter (MultiCallback's kind 24): ResultHandler's
 * query kind keeps the fridges of a loaded list that match the search text.
 */
typealias IndexedFunction = app.scan.ResultHandler
