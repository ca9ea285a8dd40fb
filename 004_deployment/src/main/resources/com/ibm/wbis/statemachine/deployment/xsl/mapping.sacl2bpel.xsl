<?xml version="1.0" encoding="UTF-8"?>
<!--
 Translates a state machine (.sacl) into a BPEL process. BPELTranslator runs it with Xalan over the
 .sacl XML, declares the prefixes of the .sacl file and "artifacts" (the shadow WSDL) on this element
 and hands the helper (BSMXSLHelper) to the extension functions below.

 The process keeps the current state in the variable RuntimeState (artifacts:runtimeStateType).
 A pick that creates the instance receives the operations of the initial state; then a loop runs
 until a final state of the main state machine is reached. In each state it takes an enabled
 automatic transition, or waits in a pick for the operations and timers of the transitions that
 leave the state or one of its composite states, and for the status queries. Taking a transition
 runs the exit actions (innermost state first), the transition's action and the entry actions of
 the target; entering a composite state enters the initial state of its state machine. A two-way
 operation is answered after its transition, or with the fault reply when no transition is enabled.
 Parameters of operations are mapped to variables named <operation>_Input_<part> and
 <operation>_Output_<part> (extension elements input/output with parameter @name @variable).
 The node lists of the helper arrive as their parent element (a DOM element is its own child
 list), hence the steps to their children (/part, /fault, /composite).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:sacl="http://www.ibm.com/xmlns/prod/websphere/wbi/sacl/6.0.0"
		xmlns:bpws="http://schemas.xmlsoap.org/ws/2003/03/business-process/"
		xmlns:wpc="urn:ide:bpel:extensions"
		xmlns:bsm="xalan://com.ibm.wbis.statemachine.deployment.translator.BSMXSLHelper"
		xmlns:translator="xalan://com.ibm.wbis.statemachine.deployment.translator.BPELTranslator"
		extension-element-prefixes="bsm" exclude-result-prefixes="sacl translator">

	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:strip-space elements="*"/>

	<xsl:variable name="h" select="translator:getBPELTranslator()"/>
	<xsl:variable name="java" select="'http://www.ibm.com/xmlns/prod/websphere/business-process/expression-lang/java/6.0.0/'"/>
	<xsl:variable name="transitions" select="//sacl:transition"/>
	<xsl:variable name="composites" select="//sacl:compositeState"/>
	<xsl:variable name="sets" select="/*/sacl:correlationSet"/>
	<xsl:key name="state" match="sacl:initialState|sacl:state|sacl:compositeState|sacl:finalState|sacl:terminateState" use="@name"/>
	<xsl:key name="out" match="sacl:transition" use="@source"/>
	<xsl:key name="machine" match="sacl:compositeStateMachine" use="@name"/>
	<xsl:key name="operation" match="sacl:operation" use="concat(@portType, '.', @name)"/>

	<xsl:template match="/sacl:stateMachineDefinition">
		<bpws:process name="{@name}" targetNamespace="{@targetNamespace}">
			<bpws:partnerLinks>
				<xsl:for-each select="sacl:interfaces/sacl:interface">
					<xsl:variable name="pt" select="substring-after(@portType, ':')"/>
					<bpws:partnerLink name="{$pt}" partnerLinkType="artifacts:{$pt}PLT" myRole="{$pt}Role"/>
				</xsl:for-each>
				<xsl:for-each select="sacl:references/sacl:reference">
					<bpws:partnerLink name="{@name}" partnerLinkType="artifacts:{@name}PLT" partnerRole="{substring-after(sacl:interface/@portType, ':')}Role"/>
				</xsl:for-each>
			</bpws:partnerLinks>
			<bpws:variables>
				<bpws:variable name="RuntimeState" type="artifacts:runtimeStateType"/>
				<xsl:for-each select="sacl:variables/sacl:variable">
					<bpws:variable name="{@name}"><xsl:copy-of select="@type|@element"/></bpws:variable>
				</xsl:for-each>
				<xsl:for-each select="$transitions/sacl:operation[generate-id() = generate-id(key('operation', concat(@portType, '.', @name))[1])]">
					<xsl:variable name="event" select="concat(@portType, '.', @name)"/>
					<xsl:for-each select="bsm:inputParts($h, $event, 'no')/part">
						<bpws:variable name="{@operation}_Input_{@name}"><xsl:copy-of select="@type|@element"/></bpws:variable>
					</xsl:for-each>
					<xsl:if test="bsm:isTwoWay($h, $event)">
						<xsl:for-each select="bsm:outputParts($h, $event, 'no')/part">
							<bpws:variable name="{@operation}_Output_{@name}"><xsl:copy-of select="@type|@element"/></bpws:variable>
						</xsl:for-each>
						<xsl:choose>
							<xsl:when test="bsm:hasBSMFault($h, $event)">
								<bpws:variable name="{@name}_Fault" messageType="{bsm:getBSMFaultMessageQName($h, $event)}"/>
							</xsl:when>
							<xsl:when test="bsm:hasFault($h, $event)">
								<bpws:variable name="{@name}_Fault" messageType="{bsm:faultType($h, $event)}"/>
							</xsl:when>
						</xsl:choose>
					</xsl:if>
				</xsl:for-each>
				<xsl:if test="bsm:statusQueryPortExists($h)">
					<xsl:call-template name="status-variables">
						<xsl:with-param name="event" select="concat(bsm:statusQueryPortTypeQname($h), '.getState')"/>
					</xsl:call-template>
				</xsl:if>
				<xsl:if test="bsm:displayStatusQueryPortExists($h)">
					<xsl:call-template name="status-variables">
						<xsl:with-param name="event" select="concat(bsm:displayStatusQueryPortTypeQname($h), '.getDisplayState')"/>
					</xsl:call-template>
				</xsl:if>
			</bpws:variables>
			<xsl:if test="$sets">
				<bpws:correlationSets>
					<xsl:for-each select="$sets">
						<bpws:correlationSet name="{@name}" properties="{normalize-space(bsm:convertNamespacePrefixForProperties($h, string(@properties)))}"/>
					</xsl:for-each>
				</bpws:correlationSets>
			</xsl:if>
			<bpws:sequence name="StateMachine">
				<xsl:apply-templates select="sacl:mainStateMachine/sacl:initialState" mode="pick">
					<xsl:with-param name="create" select="true()"/>
				</xsl:apply-templates>
				<bpws:while name="EventLoop">
					<bpws:condition expressionLanguage="{$java}">
						<xsl:text>String s = RuntimeState.getString("ActState"); return !(</xsl:text>
						<xsl:for-each select="sacl:mainStateMachine/sacl:finalState">
							<xsl:value-of select="concat('s.equals(&quot;', @name, '&quot;) || ')"/>
						</xsl:for-each>
						<xsl:text>false);</xsl:text>
					</bpws:condition>
					<bpws:switch name="States">
						<xsl:for-each select="//sacl:initialState | //sacl:state | sacl:compositeStateMachine/sacl:finalState">
							<bpws:case>
								<bpws:condition expressionLanguage="{$java}">
									<xsl:value-of select="concat('return &quot;', @name, '&quot;.equals(RuntimeState.getString(&quot;ActState&quot;));')"/>
								</bpws:condition>
								<xsl:apply-templates select="." mode="dispatch"/>
							</bpws:case>
						</xsl:for-each>
					</bpws:switch>
				</bpws:while>
			</bpws:sequence>
		</bpws:process>
	</xsl:template>

	<!-- The message variables of a status query. -->
	<xsl:template name="status-variables">
		<xsl:param name="event"/>
		<xsl:variable name="op" select="substring-after($event, '.')"/>
		<bpws:variable name="{$op}_Input" messageType="{bsm:inputType($h, $event)}"/>
		<bpws:variable name="{$op}_Output" messageType="{bsm:outputType($h, $event)}"/>
	</xsl:template>

	<!-- One pass of the loop in a state: an enabled automatic transition, else the pick. -->
	<xsl:template match="*" mode="dispatch">
		<bsm:trace message="state " select="@name"/>
		<xsl:variable name="state" select="."/>
		<xsl:variable name="autos" select="key('out', @name)[sacl:automatic] | key('out', self::sacl:finalState/../@name)[sacl:automatic]"/>
		<xsl:choose>
			<xsl:when test="$autos">
				<bpws:switch>
					<xsl:for-each select="$autos">
						<bpws:case>
							<xsl:call-template name="guard"/>
							<xsl:call-template name="take">
								<xsl:with-param name="from" select="$state"/>
							</xsl:call-template>
						</bpws:case>
					</xsl:for-each>
					<bpws:otherwise>
						<xsl:apply-templates select="." mode="wait"/>
					</bpws:otherwise>
				</bpws:switch>
			</xsl:when>
			<xsl:otherwise>
				<xsl:apply-templates select="." mode="wait"/>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- Waits for an event in the state, or ends the instance when none can come. -->
	<xsl:template match="*" mode="wait">
		<xsl:choose>
			<xsl:when test="key('out', @name)[sacl:operation or sacl:duration or sacl:expiration] or not(bsm:isDeadlockPossible($h, string(@name)))">
				<xsl:apply-templates select="." mode="pick"/>
			</xsl:when>
			<xsl:otherwise>
				<bpws:terminate>
					<wpc:displayName><xsl:value-of select="concat('deadlock in ', @name, ' SourceType=state')"/></wpc:displayName>
				</bpws:terminate>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- The names of the composite states that hold the state of machine $m: "|inner|outer". -->
	<xsl:template name="ancestors">
		<xsl:param name="m" select=".."/>
		<xsl:if test="$m/self::sacl:compositeStateMachine">
			<xsl:value-of select="concat('|', $m/@name)"/>
			<xsl:call-template name="ancestors">
				<xsl:with-param name="m" select="$composites[@name = $m/@name]/.."/>
			</xsl:call-template>
		</xsl:if>
	</xsl:template>

	<!-- The pick of a state: its operations and timers and those of its composite states. -->
	<xsl:template match="*" mode="pick">
		<xsl:param name="create" select="false()"/>
		<xsl:variable name="state" select="."/>
		<xsl:variable name="path"><xsl:call-template name="ancestors"/>|</xsl:variable>
		<xsl:variable name="events" select="$transitions[(@source = $state/@name or contains($path, concat('|', @source, '|'))) and (sacl:operation or sacl:duration or sacl:expiration)]"/>
		<bpws:pick>
			<xsl:if test="$create">
				<xsl:attribute name="createInstance">yes</xsl:attribute>
			</xsl:if>
			<xsl:for-each select="$events/sacl:operation">
				<xsl:variable name="op" select="."/>
				<xsl:variable name="same" select="$events[sacl:operation[@name = $op/@name and @portType = $op/@portType]]"/>
				<xsl:if test="generate-id(..) = generate-id($same[1])">
					<xsl:variable name="event" select="concat(@portType, '.', @name)"/>
					<bpws:onMessage partnerLink="{substring-after(@portType, ':')}" portType="{@portType}" operation="{@name}">
						<xsl:call-template name="correlations">
							<xsl:with-param name="initiate">
								<xsl:choose>
									<xsl:when test="not($create)">no</xsl:when>
									<xsl:when test="not(sacl:correlations/sacl:correlation/@initiate = 'response')">yes</xsl:when>
								</xsl:choose>
							</xsl:with-param>
						</xsl:call-template>
						<xsl:call-template name="parameters">
							<xsl:with-param name="parts" select="bsm:inputParts($h, $event, substring('yesno', 1 + 3 * not($create), 3))/part"/>
							<xsl:with-param name="kind" select="'Input'"/>
						</xsl:call-template>
						<bpws:sequence>
							<xsl:if test="$create">
								<xsl:apply-templates select="$state" mode="set-state"/>
							</xsl:if>
							<bpws:switch>
								<xsl:for-each select="$same">
									<xsl:sort select="number(@source = $state/@name)" data-type="number" order="descending"/>
									<bpws:case>
										<xsl:call-template name="guard"/>
										<bpws:sequence>
											<xsl:call-template name="take">
												<xsl:with-param name="from" select="$state"/>
												<xsl:with-param name="op" select="$op"/>
											</xsl:call-template>
											<xsl:if test="bsm:isTwoWay($h, $event)">
												<xsl:call-template name="reply">
													<xsl:with-param name="op" select="$op"/>
													<xsl:with-param name="create" select="$create"/>
												</xsl:call-template>
											</xsl:if>
										</bpws:sequence>
									</bpws:case>
								</xsl:for-each>
								<xsl:if test="bsm:isTwoWay($h, $event)">
									<bpws:otherwise>
										<xsl:call-template name="fault-reply">
											<xsl:with-param name="op" select="$op"/>
										</xsl:call-template>
									</bpws:otherwise>
								</xsl:if>
							</bpws:switch>
						</bpws:sequence>
					</bpws:onMessage>
				</xsl:if>
			</xsl:for-each>
			<xsl:if test="not($create)">
				<xsl:if test="bsm:statusQueryPortExists($h)">
					<xsl:call-template name="status-query">
						<xsl:with-param name="partner" select="bsm:statusQueryPartnerName($h)"/>
						<xsl:with-param name="portType" select="bsm:statusQueryPortTypeQname($h)"/>
						<xsl:with-param name="operation" select="'getState'"/>
						<xsl:with-param name="field" select="'ActState'"/>
					</xsl:call-template>
				</xsl:if>
				<xsl:if test="bsm:displayStatusQueryPortExists($h)">
					<xsl:call-template name="status-query">
						<xsl:with-param name="partner" select="bsm:displayStatusQueryPartnerName($h)"/>
						<xsl:with-param name="portType" select="bsm:displayStatusQueryPortTypeQname($h)"/>
						<xsl:with-param name="operation" select="'getDisplayState'"/>
						<xsl:with-param name="field" select="'DisplayState'"/>
					</xsl:call-template>
				</xsl:if>
			</xsl:if>
			<xsl:for-each select="$events[sacl:duration or sacl:expiration]">
				<xsl:variable name="timer" select="concat((sacl:duration|sacl:expiration)/@name, 'TimerValue')"/>
				<bpws:onAlarm>
					<bpws:until expressionLanguage="{$java}">
						<xsl:value-of select="concat('return new java.util.Date(RuntimeState.getLong(&quot;', $timer, '&quot;));')"/>
					</bpws:until>
					<xsl:choose>
						<xsl:when test="sacl:guard">
							<bpws:switch>
								<bpws:case>
									<xsl:call-template name="guard"/>
									<xsl:call-template name="take">
										<xsl:with-param name="from" select="$state"/>
									</xsl:call-template>
								</bpws:case>
								<bpws:otherwise>
									<!-- the timer is spent -->
									<wpc:javaSnippet>
										<wpc:displayName><xsl:value-of select="concat('stop ', (sacl:duration|sacl:expiration)/@name, ' SourceType=timer Tr=', @name)"/></wpc:displayName>
										<wpc:javaScript><xsl:value-of select="concat('RuntimeState.setLong(&quot;', $timer, '&quot;, Long.MAX_VALUE);')"/></wpc:javaScript>
									</wpc:javaSnippet>
								</bpws:otherwise>
							</bpws:switch>
						</xsl:when>
						<xsl:otherwise>
							<xsl:call-template name="take">
								<xsl:with-param name="from" select="$state"/>
							</xsl:call-template>
						</xsl:otherwise>
					</xsl:choose>
				</bpws:onAlarm>
			</xsl:for-each>
		</bpws:pick>
	</xsl:template>

	<!-- The correlation of a received or replied message with the correlation sets. -->
	<xsl:template name="correlations">
		<xsl:param name="initiate"/>
		<xsl:if test="$sets and string($initiate)">
			<bpws:correlations>
				<xsl:for-each select="$sets">
					<bpws:correlation set="{@name}" initiate="{$initiate}"/>
				</xsl:for-each>
			</bpws:correlations>
		</xsl:if>
	</xsl:template>

	<!-- Maps the parts of an operation's message to their variables; on the message that creates
	     the instance, with the correlation properties each part carries. -->
	<xsl:template name="parameters">
		<xsl:param name="parts"/>
		<xsl:param name="kind"/>
		<xsl:element name="wpc:{translate($kind, 'IO', 'io')}">
			<xsl:for-each select="$parts">
				<wpc:parameter name="{@name}" variable="{@operation}_{$kind}_{@name}">
					<xsl:for-each select="property">
						<wpc:property><xsl:copy-of select="@*"/></wpc:property>
					</xsl:for-each>
				</wpc:parameter>
			</xsl:for-each>
		</xsl:element>
	</xsl:template>

	<!-- The guard of the transition as the condition of a case. -->
	<xsl:template name="guard">
		<bpws:condition expressionLanguage="{$java}">
			<xsl:value-of select="sacl:guard/sacl:javaCode"/>
			<xsl:if test="not(sacl:guard/sacl:javaCode)">return true;</xsl:if>
		</bpws:condition>
	</xsl:template>

	<!-- Takes the transition from state $from (its source or a state inside its source). -->
	<xsl:template name="take">
		<xsl:param name="from"/>
		<xsl:param name="op" select="/.."/>
		<bpws:sequence>
			<wpc:displayName><xsl:value-of select="concat(@name, ' SourceType=transition')"/></wpc:displayName>
			<xsl:if test="not(@internal = 'true')">
				<xsl:apply-templates select="$from/sacl:exit/*">
					<xsl:with-param name="op" select="$op"/>
				</xsl:apply-templates>
				<xsl:if test="@source != $from/@name">
					<xsl:variable name="path"><xsl:for-each select="$from"><xsl:call-template name="ancestors"/></xsl:for-each>|</xsl:variable>
					<xsl:variable name="exited" select="concat(substring-before($path, concat('|', @source, '|')), '|', @source, '|')"/>
					<xsl:for-each select="bsm:compositeExitOrder($h)/composite">
						<xsl:if test="contains($exited, concat('|', @name, '|'))">
							<xsl:apply-templates select="$composites[@name = current()/@name]/sacl:exit/*">
								<xsl:with-param name="op" select="$op"/>
							</xsl:apply-templates>
						</xsl:if>
					</xsl:for-each>
				</xsl:if>
			</xsl:if>
			<xsl:apply-templates select="sacl:action/*">
				<xsl:with-param name="op" select="$op"/>
			</xsl:apply-templates>
			<xsl:if test="not(@internal = 'true')">
				<xsl:apply-templates select="key('state', @target)" mode="enter">
					<xsl:with-param name="op" select="$op"/>
				</xsl:apply-templates>
			</xsl:if>
		</bpws:sequence>
	</xsl:template>

	<!-- Enters a state: sets it, runs its entry, starts its timers, enters a composite's initial state. -->
	<xsl:template match="*" mode="enter">
		<xsl:param name="op" select="/.."/>
		<xsl:if test="not(self::sacl:compositeState)">
			<xsl:apply-templates select="." mode="set-state"/>
		</xsl:if>
		<xsl:apply-templates select="sacl:entry/*">
			<xsl:with-param name="op" select="$op"/>
		</xsl:apply-templates>
		<xsl:for-each select="key('out', @name)/sacl:duration | key('out', @name)/sacl:expiration">
			<wpc:javaSnippet>
				<wpc:displayName><xsl:value-of select="concat('start ', @name, ' SourceType=timer Tr=', ../@name)"/></wpc:displayName>
				<wpc:javaScript>
					<xsl:value-of select="concat('RuntimeState.setLong(&quot;', @name, 'TimerValue&quot;, ')"/>
					<xsl:if test="self::sacl:duration">
						<xsl:value-of select="concat('System.currentTimeMillis() + javax.xml.datatype.DatatypeFactory.newInstance().newDuration(&quot;', @value, '&quot;).getTimeInMillis(new java.util.Date()));')"/>
					</xsl:if>
					<xsl:if test="self::sacl:expiration">
						<xsl:value-of select="concat('new java.util.GregorianCalendar(', @value, ').getTimeInMillis());')"/>
					</xsl:if>
				</wpc:javaScript>
			</wpc:javaSnippet>
		</xsl:for-each>
		<xsl:if test="self::sacl:compositeState">
			<xsl:apply-templates select="key('machine', @name)/sacl:initialState" mode="enter">
				<xsl:with-param name="op" select="$op"/>
			</xsl:apply-templates>
		</xsl:if>
		<xsl:if test="self::sacl:terminateState">
			<bpws:terminate/>
		</xsl:if>
	</xsl:template>

	<xsl:template match="*" mode="set-state">
		<bpws:assign>
			<bpws:copy>
				<bpws:from><xsl:value-of select="@name"/></bpws:from>
				<bpws:to variable="RuntimeState" query="/ActState"/>
			</bpws:copy>
			<bpws:copy>
				<bpws:from>
					<xsl:value-of select="@displayName"/>
					<xsl:if test="not(@displayName)"><xsl:value-of select="@name"/></xsl:if>
				</bpws:from>
				<bpws:to variable="RuntimeState" query="/DisplayState"/>
			</bpws:copy>
		</bpws:assign>
	</xsl:template>

	<!-- Java code of an entry, exit or action. -->
	<xsl:template match="sacl:javaCode">
		<wpc:javaSnippet name="{../@name}_{bsm:getDebugID($h, string(../@name))}">
			<xsl:call-template name="display"/>
			<wpc:javaScript><xsl:value-of select="."/></wpc:javaScript>
		</wpc:javaSnippet>
	</xsl:template>

	<!-- The display name of the activity of a method: its name, its kind and its transition. -->
	<xsl:template name="display">
		<wpc:displayName>
			<xsl:value-of select="concat(../@name, ' SourceType=', local-name(..))"/>
			<xsl:for-each select="../parent::sacl:transition"><xsl:value-of select="concat(' Tr=', @name)"/></xsl:for-each>
		</wpc:displayName>
	</xsl:template>

	<!-- An invoke of a reference. Faults that the operation $op declares too are replied to its caller. -->
	<xsl:template match="sacl:invoke">
		<xsl:param name="op" select="/.."/>
		<xsl:variable name="event" select="concat($op/@portType, '.', $op/@name)"/>
		<xsl:variable name="faults" select="bsm:faults($h, string(@operation), string(@reference))/fault[$op and bsm:isTwoWay($h, $event) and bsm:rethrowCompatible($h, $event, string(@MessageQName))]"/>
		<xsl:choose>
			<xsl:when test="$faults">
				<bpws:scope>
					<bpws:variables>
						<xsl:for-each select="$faults">
							<bpws:variable name="{@FaultName}" messageType="{@MessageQName}"/>
						</xsl:for-each>
					</bpws:variables>
					<bpws:faultHandlers>
						<xsl:for-each select="$faults">
							<bpws:catch faultName="{@FaultQName}" faultVariable="{@FaultName}">
								<bpws:sequence>
									<bpws:reply partnerLink="{substring-after($op/@portType, ':')}" portType="{$op/@portType}" operation="{$op/@name}"
											faultName="{bsm:getFaultQName($h, $event, string(@MessageQName))}" variable="{@FaultName}"/>
									<bpws:terminate/>
								</bpws:sequence>
							</bpws:catch>
						</xsl:for-each>
					</bpws:faultHandlers>
					<xsl:apply-templates select="." mode="invoke"/>
				</bpws:scope>
			</xsl:when>
			<xsl:otherwise>
				<xsl:apply-templates select="." mode="invoke"/>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="sacl:invoke" mode="invoke">
		<xsl:variable name="template" select="/*/sacl:references/sacl:reference[@name = current()/@reference]/@templateName"/>
		<bpws:invoke name="{../@name}_{bsm:getDebugID($h, string(../@name))}" partnerLink="{@reference}" portType="{bsm:resolvePortType($h, .)}" operation="{@operation}">
			<xsl:call-template name="display"/>
			<xsl:if test="$template">
				<wpc:processResolver processTemplateName="{$template}"/>
			</xsl:if>
			<wpc:input>
				<xsl:for-each select="sacl:input/sacl:parameter">
					<wpc:parameter name="{@name}" variable="{@variable}"/>
				</xsl:for-each>
			</wpc:input>
			<xsl:if test="bsm:isTwoWay($h, string(@reference), string(@operation))">
				<wpc:output>
					<xsl:for-each select="sacl:output/sacl:parameter">
						<wpc:parameter name="{@name}" variable="{@variable}"/>
					</xsl:for-each>
				</wpc:output>
			</xsl:if>
		</bpws:invoke>
	</xsl:template>

	<!-- The reply of a two-way operation after its transition. -->
	<xsl:template name="reply">
		<xsl:param name="op"/>
		<xsl:param name="create"/>
		<xsl:variable name="event" select="concat($op/@portType, '.', $op/@name)"/>
		<bpws:reply partnerLink="{substring-after($op/@portType, ':')}" portType="{$op/@portType}" operation="{$op/@name}">
			<xsl:call-template name="correlations">
				<xsl:with-param name="initiate">
					<xsl:if test="$create and $op/sacl:correlations/sacl:correlation/@initiate = 'response'">yes</xsl:if>
				</xsl:with-param>
			</xsl:call-template>
			<xsl:call-template name="parameters">
				<xsl:with-param name="parts" select="bsm:outputParts($h, $event, substring('yesno', 1 + 3 * not($create), 3))/part"/>
				<xsl:with-param name="kind" select="'Output'"/>
			</xsl:call-template>
		</bpws:reply>
	</xsl:template>

	<!-- The fault reply of a two-way operation when no transition can be taken. -->
	<xsl:template name="fault-reply">
		<xsl:param name="op"/>
		<xsl:variable name="event" select="concat($op/@portType, '.', $op/@name)"/>
		<xsl:variable name="bsm" select="bsm:hasBSMFault($h, $event)"/>
		<xsl:if test="$bsm or bsm:hasFault($h, $event)">
			<bpws:sequence>
				<bpws:assign>
					<bpws:copy>
						<bpws:from><xsl:value-of select="bsm:getMessage($h, 'DeployCommand.NoSelectableTransition')"/></bpws:from>
						<bpws:to variable="{$op/@name}_Fault">
							<xsl:attribute name="part">
								<xsl:if test="$bsm"><xsl:value-of select="bsm:getBSMFaultPartName($h, $event)"/></xsl:if>
								<xsl:if test="not($bsm)"><xsl:value-of select="bsm:faultPartName($h, $event)"/></xsl:if>
							</xsl:attribute>
						</bpws:to>
					</bpws:copy>
				</bpws:assign>
				<bpws:reply partnerLink="{substring-after($op/@portType, ':')}" portType="{$op/@portType}" operation="{$op/@name}" variable="{$op/@name}_Fault">
					<xsl:attribute name="faultName">
						<xsl:if test="$bsm"><xsl:value-of select="bsm:getBSMFaultQName($h, $event)"/></xsl:if>
						<xsl:if test="not($bsm)"><xsl:value-of select="bsm:faultName($h, $event)"/></xsl:if>
					</xsl:attribute>
				</bpws:reply>
			</bpws:sequence>
		</xsl:if>
	</xsl:template>

	<!-- Answers getState or getDisplayState with the current state. -->
	<xsl:template name="status-query">
		<xsl:param name="partner"/>
		<xsl:param name="portType"/>
		<xsl:param name="operation"/>
		<xsl:param name="field"/>
		<xsl:variable name="event" select="concat($portType, '.', $operation)"/>
		<bpws:onMessage partnerLink="{$partner}" portType="{$portType}" operation="{$operation}" variable="{$operation}_Input">
			<xsl:call-template name="correlations">
				<xsl:with-param name="initiate" select="'no'"/>
			</xsl:call-template>
			<bpws:sequence>
				<bpws:assign>
					<bpws:copy>
						<bpws:from variable="RuntimeState" query="/{$field}"/>
						<bpws:to variable="{$operation}_Output" part="{bsm:getFirstPartInOutput($h, $event)}" query="{bsm:retrieveGetStateQuery($h, $event)}"/>
					</bpws:copy>
				</bpws:assign>
				<bpws:reply partnerLink="{$partner}" portType="{$portType}" operation="{$operation}" variable="{$operation}_Output"/>
			</bpws:sequence>
		</bpws:onMessage>
	</xsl:template>
</xsl:stylesheet>
