package api.request

/** The body of EmilApi.updateFridge, which the app never sends. */
class FridgeUpdateRequest
