package com.zendetra.tzfgt.backend;

import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The MQTT broker the app's MqttService connects to, in place of the real one: moquette on a
 * loopback port, accepting any user name and password, with the back-end stand-in publishing its
 * alarms through it ({@link Backend#raiseAlarm}).
 */
public class AlarmBroker implements Backend.AlarmPublisher {
    /** The port of MqttService's broker address. */
    public static final int DEFAULT_PORT = 61613;

    private final Server server = new Server();

    public static AlarmBroker start(int port) throws Exception {
        AlarmBroker b = new AlarmBroker();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        File dir = Files.createTempDirectory("backend-mqtt").toFile();
        p.setProperty("data_path", dir.getAbsolutePath());
        b.server.startServer(p);
        return b;
    }

    @Override
    public void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8)))
                .build(), "backend");
    }

    public void stop() {
        server.stopServer();
    }
}
