package com.lorvevia.ergedd.dlna.v29

import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser

/**
 * Parses the AVTransport LastChange events of the casting device.
 */
class DLNAAVTransportLastChangeParser : AVTransportLastChangeParser()
