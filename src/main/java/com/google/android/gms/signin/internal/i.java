/*
 * Writes and reads SignInResponse objects for Parcel transport as three tagged fields. The static
 * writer passes the int in field a, the ConnectionResult in b and the ResolveAccountResponse in c
 * under ids 1, 2 and 3, between an opening call and a closing call that share the returned
 * position. createFromParcel reads entries up to the recorded end and routes each one by the same
 * ids, so the writer and reader must keep their ids in step.
 */
package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.a;
import com.google.android.gms.common.internal.safeparcel.b;

public final class i implements Parcelable.Creator {
    static void a(SignInResponse signInResponse, Parcel parcel, int i) {
        int headerPosition = b.a(parcel, 20293);
        b.b(parcel, 1, signInResponse.a);
        b.a(parcel, 2, signInResponse.b, i);
        b.a(parcel, 3, signInResponse.c, i);
        b.b(parcel, headerPosition);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a.a(parcel);
        ConnectionResult connectionResult = null;
        int i = 0;
        ResolveAccountResponse resolveAccountResponse = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits of each entry's leading int are the field id, but the whole int
            // is still passed to the read call; ids other than 1 to 3 go to a.b.
            switch (65535 & readInt) {
                case 1:
                    i = a.d(parcel, readInt);
                    break;
                case 2:
                    connectionResult = a.a(parcel, readInt, ConnectionResult.CREATOR);
                    break;
                case 3:
                    resolveAccountResponse = a.a(parcel, readInt, ResolveAccountResponse.CREATOR);
                    break;
                default:
                    a.b(parcel, readInt);
                    break;
            }
        }
        // The loop stops once the position reaches or passes end, so any position other than end
        // means an entry ran past the declared size and no response is built; fields that never
        // appear keep 0 or null.
        if (parcel.dataPosition() == end) {
            return new SignInResponse(i, connectionResult, resolveAccountResponse);
        }
        throw new a.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SignInResponse[i];
    }
}
