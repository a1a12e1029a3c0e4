// Stand-in for Crashlytics Answers, a Fabric analytics kit: not rebuilt here, does nothing.
package com.crashlytics.android.answers;

public class Answers
{
}
