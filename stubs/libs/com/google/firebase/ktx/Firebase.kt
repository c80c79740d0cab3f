// Stand-in for the Firebase KTX entry object (firebase-common ktx, not taken): the receiver of the analytics/crashlytics extensions.
package com.google.firebase.ktx

object Firebase
