package com.stupeflix.androidbridge.models;

/**
 * Stand-in for the renderer SDK's animated-text project type; the app calls none of its members.
 */
public class SXLegendProject {
}
