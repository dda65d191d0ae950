/*
 * Reads one complete framed packet at a time from a byte stream and hands the bytes to
 * MqttWireMessage.createWireMessage(). The other InputStream methods pass straight through.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.ExceptionHelper;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

public class PacketInputStream extends InputStream {

    public DataInputStream input;

    public PacketInputStream(InputStream input) {
        this.input = new DataInputStream(input);
    }

    public MqttWireMessage readPacket() throws IOException, MqttException {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

        byte first = input.readByte();
        // The type is the high four bits of the first byte, and 0 and 15 are rejected; a first
        // byte of 0x30 gives type 3.
        byte type = (byte) ((first >>> 4) & 0x0f);
        if (type < 1
                || type > 14) {
            throw ExceptionHelper.createMqttException(32108);
        }
        long length = MqttWireMessage.readMBI(input).getValue();

        // The remaining length is re-encoded into the header so the array holds the whole packet.
        // If it encodes in two bytes, a 200-byte body gives a 203-byte array. readFully throws
        // EOFException if the stream ends first.
        arrayOutputStream.write(first);
        arrayOutputStream.write(MqttWireMessage.encodeMBI(length));

        byte[] packet = new byte[(int) (arrayOutputStream.size() + length)];
        input.readFully(packet, arrayOutputStream.size(), packet.length - arrayOutputStream.size());
        byte[] header = arrayOutputStream.toByteArray();
        System.arraycopy(header, 0, packet, 0, header.length);

        return MqttWireMessage.createWireMessage(packet);
    }

    @Override
    public int read() throws IOException {
        return input.read();
    }

    @Override
    public int available() throws IOException {
        return input.available();
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
