package unnamed;

import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;

/**
 * Receives notifications about a lost connection, arriving messages
 * and completed deliveries.
 */
public interface MqttCallback {

	/**
	 * Called when the connection to the server is lost.
	 * @param cause the reason behind the loss of connection.
	 */
	public void connectionLost(Throwable cause);

	/**
	 * Called when a message arrives.
	 * @param topic the topic of the message
	 * @param message the actual message.
	 * @throws Exception if handling the message fails
	 */
	public void messageArrived(MqttTopic topic, MqttMessage message) throws Exception; 

	/**
	 * Called when delivery for a message has been completed.
	 * 
	 * @param token the delivery token associated with the message.
	 */
	public void deliveryComplete(MqttDeliveryToken token);

}
