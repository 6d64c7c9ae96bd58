/*
 * Channel types; ChannelType_UnKnown is returned for unrecognised codes.
 */
package com.module.campus_module.mode;

public enum ChannelEnum {
	ChannelType_1,
	ChannelType_2,
	ChannelType_3,
	ChannelType_4,
	ChannelType_5,
	ChannelType_UnKnown
}
