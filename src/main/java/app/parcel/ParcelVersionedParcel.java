/*
 * Writes and reads a versioned object as field records in an Android Parcel, each a size int, an
 * id int and the payload, with size covering all three. A write goes setOutputField, payload
 * writes, then the next setOutputField or closeField, which backpatches the size. A read calls
 * readField, which skips records by size until the wanted id and leaves the parcel at its payload.
 * All methods move the one shared parcel position, so that order must hold.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends VersionedParcel {
    /**
     * Maps each output field id to the position of its size int, for closeField to return to.
     */
    public final SparseIntArray mCurrentInputSizeMap;
    public int mCurrentOutputFieldId;
    /**
     * Where the next unread record starts; readField advances it by each record's size.
     */
    public int mCurrentFieldPosition;
    public int mCurrentInputFieldId;
    public final Parcel mParcel;
    public final int mDataStart;
    /**
     * An end position, not a length.
     */
    public final int mEnd;
    public final String indent;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    public ParcelVersionedParcel(Parcel parcel, int dataStart, int dataSize, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> cache) {
        super(readCache, writeCache, cache);
        this.mCurrentInputSizeMap = new SparseIntArray();
        this.mCurrentOutputFieldId = -1;
        this.mCurrentFieldPosition = 0;
        this.mCurrentInputFieldId = -1;
        this.mParcel = parcel;
        this.mDataStart = dataStart;
        this.mEnd = dataSize;
        this.mCurrentFieldPosition = this.mDataStart;
        this.indent = prefix;
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The child reads from the current position up to the end of the last record readField
        // passed, or to this parcel's end if none was read, and gets the caches passed on.
        return new ParcelVersionedParcel(this.mParcel, this.mParcel.dataPosition(), this.mCurrentFieldPosition == this.mDataStart ? this.mEnd : this.mCurrentFieldPosition, this.indent + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public void closeField() {
        // Writes the bytes since the size int: a field started at 100 with an 8-byte payload ends
        // at 116 and stores 16. A second call rewrites it from the new position.
        if (this.mCurrentOutputFieldId >= 0) {
            int index = this.mCurrentInputSizeMap.get(this.mCurrentOutputFieldId);
            int dataPosition = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(index);
            this.mParcel.writeInt(dataPosition - index);
            this.mParcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public String readString() {
        return this.mParcel.readString();
    }

    @Override
    public boolean readField(int fieldId) {
        while (this.mCurrentFieldPosition < this.mEnd) {
            if (this.mCurrentInputFieldId == fieldId) {
                return true;
            }
            // Ids compare as decimal text: current 2 against wanted 10 returns false, as "2" sorts
            // after "10".
            if (String.valueOf(this.mCurrentInputFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // Reads the next header, leaving the parcel at that record's payload.
            this.mParcel.setDataPosition(this.mCurrentFieldPosition);
            int fieldSize = this.mParcel.readInt();
            this.mCurrentInputFieldId = this.mParcel.readInt();
            this.mCurrentFieldPosition += fieldSize;
        }
        // The loop exits on reaching mEnd before testing the last header it read.
        return this.mCurrentInputFieldId == fieldId;
    }

    @Override
    public void setOutputField(int fieldId) {
        // Closes the previous field before this header moves the position on; the 0 is a
        // placeholder that closeField overwrites.
        closeField();
        this.mCurrentOutputFieldId = fieldId;
        this.mCurrentInputSizeMap.put(fieldId, this.mParcel.dataPosition());
        this.mParcel.writeInt(0);
        this.mParcel.writeInt(fieldId);
    }

    // The payloads, read and written in place on the parcel.
    @Override public void writeByteArray(byte[] b) { writeByteArray(b, 0, b == null ? 0 : b.length); }
    /**
     * The length written here precedes Parcel.writeByteArray's own prefix; readByteArray reads it
     * to size the array, and -1 marks null, including writeByteArray(null).
     */
    @Override public void writeByteArray(byte[] b, int offset, int len) {
        if (b == null) {
            mParcel.writeInt(-1);
        } else {
            mParcel.writeInt(len);
            mParcel.writeByteArray(b, offset, len);
        }
    }
    @Override public void writeCharSequence(CharSequence charSequence) { TextUtils.writeToParcel(charSequence, mParcel, 0); }
    @Override public void writeInt(int val) { mParcel.writeInt(val); }
    @Override public void writeLong(long val) { mParcel.writeLong(val); }
    @Override public void writeFloat(float val) { mParcel.writeFloat(val); }
    @Override public void writeDouble(double val) { mParcel.writeDouble(val); }
    @Override public void writeString(String val) { mParcel.writeString(val); }
    @Override public void writeStrongBinder(IBinder val) { mParcel.writeStrongBinder(val); }
    @Override public void writeParcelable(Parcelable p) { mParcel.writeParcelable(p, 0); }
    /**
     * readBoolean treats any nonzero int as true.
     */
    @Override public void writeBoolean(boolean val) { mParcel.writeInt(val ? 1 : 0); }
    @Override public void writeStrongInterface(IInterface val) { mParcel.writeStrongInterface(val); }
    @Override public void writeBundle(Bundle val) { mParcel.writeBundle(val); }
    @Override public int readInt() { return mParcel.readInt(); }
    @Override public long readLong() { return mParcel.readLong(); }
    @Override public float readFloat() { return mParcel.readFloat(); }
    @Override public double readDouble() { return mParcel.readDouble(); }
    @Override public IBinder readStrongBinder() { return mParcel.readStrongBinder(); }
    @Override public byte[] readByteArray() {
        int len = mParcel.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        mParcel.readByteArray(bytes);
        return bytes;
    }
    @Override public CharSequence readCharSequence() { return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(mParcel); }
    /**
     * Parcelables and bundles unmarshal with this class's class loader.
     */
    @SuppressWarnings("unchecked")
    @Override public <T extends Parcelable> T readParcelable() { return (T) mParcel.readParcelable(getClass().getClassLoader()); }
    @Override public Bundle readBundle() { return mParcel.readBundle(getClass().getClassLoader()); }
    @Override public boolean readBoolean() { return mParcel.readInt() != 0; }
}
