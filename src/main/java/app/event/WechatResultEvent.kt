/*
 * Empty marker class; receivers can learn only from its type.
 */
package app.event

class WechatResultEvent {

}
