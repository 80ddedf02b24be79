package app.measurement

/** Request of [MeasurementApi.MeasurementManagerImpl.registerWebTrigger]. */
class WebTriggerRegistrationRequest

/** Request of [MeasurementApi.MeasurementManagerImpl.registerWebSource]. */
class WebSourceRegistrationRequest

/** Request of [MeasurementApi.MeasurementManagerImpl.deleteRegistrations]. */
class DeletionRequestData
