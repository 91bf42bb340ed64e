package com.zalrito.SYLATO_Phone.event;

//城市被自动切换了
public class CityAutoChangedEvent {
}
