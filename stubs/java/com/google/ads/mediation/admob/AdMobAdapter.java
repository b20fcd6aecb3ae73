package com.google.ads.mediation.admob;

/** Stand-in for AdMob's adapter class, which only names whom a request's extras are for. */
public class AdMobAdapter {
}
